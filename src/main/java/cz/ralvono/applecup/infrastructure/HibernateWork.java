package cz.ralvono.applecup.infrastructure;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Works with hibernate
 */
public class HibernateWork {

    private final SessionFactory sessionFactory;

    public HibernateWork(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * Run unit of work within the current session and a new transaction. The transaction is rolled back on failure.
     * @param unitOfWork unit of work to run
     * @return result of the <code>unitOfWork</code> run
     */
    @SuppressWarnings("unchecked")
    public <T> T runUnitOfWork(UnitOfWorkInt unitOfWork) throws Exception {
        // Uses the session bound to the current context, so the unit of work must not begin or end
        // its own transaction on it.
        Session session = sessionFactory.getCurrentSession();
        Object result = null;
        session.beginTransaction();
        try {
            result = unitOfWork.unitOfWork(session);
            session.getTransaction().commit();
        } catch (Exception exc) {
            // Any exception from the unit of work or from commit rolls back, then is rethrown
            // unchanged to the caller.
            session.getTransaction().rollback();
            throw exc;
        }
        // Null when the unit of work has no result to return.
        return (T) result;
    }
}
