/*
 * Stores and lists Round entities, wrapping each operation in hibernateWork.runUnitOfWork except
 * deleteAll, which runs a bulk HQL delete in the caller's session. Listings sort by roundNo,
 * ascending in find and descending in findDesc.
 */
package cz.ralvono.applecup.dao;

import cz.ralvono.applecup.infrastructure.HibernateWork;
import cz.ralvono.applecup.infrastructure.UnitOfWorkInt;
import cz.ralvono.applecup.model.Round;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class RoundDao {

    private final HibernateWork hibernateWork;

    public RoundDao(HibernateWork hibernateWork) {
        this.hibernateWork = hibernateWork;
    }

    public void saveOrUpdate(List<Round> roundList) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            // All rounds in the list are saved inside one unit of work.
            for (Round round : roundList) {
                session.saveOrUpdate(round);
            }
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void saveOrUpdate(Round round) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.saveOrUpdate(round);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void delete(Round round) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.delete(round);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public Round find(Long id) throws Exception {
        // load may return an uninitialised proxy rather than null for an unknown id.
        return hibernateWork.runUnitOfWork((session) -> session.load(Round.class, id));
    }

    public List<Round> find() throws Exception {
        return hibernateWork.runUnitOfWork((session) -> {
                String queryString = "from Round order by roundNo";
                return session.createQuery(queryString).list();
            }
        );
    }

    public List<Round> findDesc() throws Exception {
        return hibernateWork.runUnitOfWork((session) -> {
                // Descending order puts the highest roundNo first, so element 0 is the
                // highest-numbered round.
                String queryString = "from Round order by roundNo desc";
                return session.createQuery(queryString).list();
            }
        );
    }

    public void deleteAll(Session session) {
        String deleteAll = "delete from Round";
        // executeUpdate skips the session cache, so Round objects already loaded are not removed
        // from it.
        Query query = session.createQuery(deleteAll);
        query.executeUpdate();
    }
}
