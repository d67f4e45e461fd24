/*
 * Persists and reads SystemParameter entities, wrapping each call in hibernateWork.runUnitOfWork.
 * Parameters are looked up by id or by name, or listed in full without ordering.
 */
package cz.ralvono.applecup.dao;

import cz.ralvono.applecup.infrastructure.HibernateWork;
import cz.ralvono.applecup.infrastructure.UnitOfWorkInt;
import cz.ralvono.applecup.model.SystemParameter;

import java.util.List;

import org.hibernate.Session;

public class SystemParameterDao {

    private final HibernateWork hibernateWork;

    public SystemParameterDao(HibernateWork hibernateWork) {
        this.hibernateWork = hibernateWork;
    }

    public void saveOrUpdate(List<SystemParameter> systemParameterList) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            // The whole list is saved in one unit of work.
            for (SystemParameter systemParameter : systemParameterList) {
                session.saveOrUpdate(systemParameter);
            }
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void saveOrUpdate(SystemParameter systemParameter) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.saveOrUpdate(systemParameter);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void delete(SystemParameter systemParameter) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.delete(systemParameter);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public SystemParameter find(Long id) throws Exception {
        // load may give an uninitialised proxy instead of null for a missing id.
        return hibernateWork.runUnitOfWork((session) -> session.load(SystemParameter.class, id));
    }

    public SystemParameter find(String name) throws Exception {
        // uniqueResult returns null when no parameter has this name and throws when the name
        // occurs more than once.
        return hibernateWork.runUnitOfWork((session) -> session.createQuery("select p from SystemParameter p where p.name = :name").setParameter("name", name).uniqueResult());
    }

    public List<SystemParameter> find() throws Exception {
        // The query has no order by, so the list comes back in whatever order the database
        // returns.
        return hibernateWork.runUnitOfWork((session) -> session.createQuery("from SystemParameter").list());
    }

}
