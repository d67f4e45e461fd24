/*
 * Saves, deletes and lists RoundQuotients rows through hibernateWork.runUnitOfWork. The list save
 * can act as a one-time seed: with init true it writes only when the private count query finds an
 * empty table. find lists rows ordered by id.
 */
package cz.ralvono.applecup.dao;

import cz.ralvono.applecup.infrastructure.HibernateWork;
import cz.ralvono.applecup.infrastructure.UnitOfWorkInt;
import cz.ralvono.applecup.model.RoundQuotients;

import java.util.List;

import org.hibernate.Session;

public class RoundQuotientsDao {

    private final HibernateWork hibernateWork;

    public RoundQuotientsDao(HibernateWork hibernateWork) {
        this.hibernateWork = hibernateWork;
    }

    public void saveOrUpdate(List<RoundQuotients> roundQuotientsList, boolean init) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            // The unbraced if covers only the loop; the return value is produced either way, so a
            // skipped seed is silent.
            if (!init || count(session) == 0)
                for (RoundQuotients roundQuotients : roundQuotientsList) {
                    session.saveOrUpdate(roundQuotients);
                }
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void saveOrUpdate(RoundQuotients roundQuotients) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.saveOrUpdate(roundQuotients);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void delete(RoundQuotients roundQuotients) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.delete(roundQuotients);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public RoundQuotients find(Long id) throws Exception {
        // load may return a proxy rather than null when the id is unknown.
        return hibernateWork.runUnitOfWork((session) -> session.load(RoundQuotients.class, id));
    }

    public List<RoundQuotients> find() throws Exception {
        return hibernateWork.runUnitOfWork((session) -> {
                String queryString = "from RoundQuotients order by id";
                return session.createQuery(queryString).list();
            }
        );
    }

    /**
     * count(id) returns a Long, cut to int before it is compared with zero.
     */
    private int count(Session session) {
        String queryString = "select count(id) from RoundQuotients";
        Long longResult = (Long) session.createQuery(queryString)
                .uniqueResult();
        return longResult.intValue();
    }
}
