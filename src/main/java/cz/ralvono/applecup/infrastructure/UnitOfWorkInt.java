package cz.ralvono.applecup.infrastructure;

import org.hibernate.Session;

/**
 * Interface for unit of work to run
 */
public interface UnitOfWorkInt {

    /**
     * Null; returned by units of work that produce no result.
     */
    static final Object RETURNED_VALUE_NOT_AVAILABLE = null;

    Object unitOfWork(Session session) throws Exception;
}
