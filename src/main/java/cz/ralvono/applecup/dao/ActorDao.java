/*
 * Reads and writes Actor entities through Hibernate HQL and session calls. Most public methods
 * hand a lambda to hibernateWork.runUnitOfWork and return what it returns. The overloads that take
 * a Session run directly in the caller's session instead. The init flag lets callers seed actors
 * only into an empty table, using a private count query.
 */
package cz.ralvono.applecup.dao;

import cz.ralvono.applecup.infrastructure.HibernateWork;
import cz.ralvono.applecup.infrastructure.UnitOfWorkInt;
import cz.ralvono.applecup.model.Actor;
import cz.ralvono.applecup.model.Role;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class ActorDao {

    private final HibernateWork hibernateWork;

    public ActorDao(HibernateWork hibernateWork) {
        this.hibernateWork = hibernateWork;
    }

    public void saveOrUpdate(List<Actor> actorList) throws Exception {
        saveOrUpdate(actorList, false);
    }

    /**
     * With init false the list is always saved; with init true it is saved only when the Actor
     * table has no rows, so repeated seeding adds nothing.
     */
    public void saveOrUpdate(List<Actor> actorList, boolean init) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            if (!init || count(session) == 0)
            saveOrUpdate(actorList, session);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void saveOrUpdate(List<Actor> actorList, Session session) {
        for (Actor actor : actorList) {
            session.saveOrUpdate(actor);
        }
    }

    public void saveOrUpdate(Actor actor) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.saveOrUpdate(actor);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void delete(Actor actor) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.delete(actor);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public Actor find(Long id) throws Exception {
        // Hibernate's load may hand back an uninitialised proxy instead of null when no row has
        // this id.
        return hibernateWork.runUnitOfWork((session) -> session.load(Actor.class, id));
    }

    public List<Actor> find() throws Exception {
        return hibernateWork.runUnitOfWork(this::find);
    }

    public List<Actor> find(Session session) {
        String queryString = "from Actor order by userName";
        return session.createQuery(queryString).list();
    }

    public List<Actor> find(Role role) throws Exception {
        return hibernateWork.runUnitOfWork((session) -> session.createQuery("select a from Actor a where a.role = :role order by a.userName").setParameter("role", role).list());
    }

    public Actor find(String userName) throws Exception {
        // uniqueResult yields null when no actor has the name and throws when several do.
        return hibernateWork.runUnitOfWork((session) -> session.createQuery("select a from Actor a where a.userName = :userName order by a.userName").setParameter("userName", userName).uniqueResult());
    }

    private int count(Session session) {
        String queryString = "select count(id) from Actor";
        Long longResult = (Long) session.createQuery(queryString)
                .uniqueResult();
        return longResult.intValue();
    }

    /**
     * Bulk HQL delete in the caller's session; it skips the session cache, so loaded Actor objects
     * stay in memory.
     */
    public void deleteAll(Session session) {
        String deleteAll = "delete from Actor";
        Query query = session.createQuery(deleteAll);
        query.executeUpdate();
    }
}
