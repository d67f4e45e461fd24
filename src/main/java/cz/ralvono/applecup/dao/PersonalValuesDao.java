/*
 * Persists and queries PersonalValues rows, each tied to an Actor and a Round, through
 * hibernateWork.runUnitOfWork. Only the single-entity saveOrUpdate routes through the private
 * helper that assigns a supplier price order. The list and pair overloads call
 * session.saveOrUpdate directly and leave the order as it is. Lookups filter by round, by actor or
 * by both, and deleteAll works in a session supplied by the caller.
 */
package cz.ralvono.applecup.dao;

import cz.ralvono.applecup.infrastructure.HibernateWork;
import cz.ralvono.applecup.infrastructure.UnitOfWorkInt;
import cz.ralvono.applecup.model.Actor;
import cz.ralvono.applecup.model.PersonalValues;
import cz.ralvono.applecup.model.Round;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class PersonalValuesDao {

    private final HibernateWork hibernateWork;

    public PersonalValuesDao(HibernateWork hibernateWork) {
        this.hibernateWork = hibernateWork;
    }

    public void saveOrUpdate(Round newRound, List<PersonalValues> personalValuesList) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            for (PersonalValues personalValues : personalValuesList) {
                // The round is saved once per entry, ahead of that entry; with an empty list not
                // even the round is saved.
                session.saveOrUpdate(newRound);
                session.saveOrUpdate(personalValues);
            }
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void saveOrUpdate(PersonalValues personalValues1, PersonalValues personalValues2) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            // Both entries are saved in one unit of work, without the supplier price order step.
            session.saveOrUpdate(personalValues1);
            session.saveOrUpdate(personalValues2);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public void saveOrUpdate(PersonalValues personalValues) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            saveOrUpdate(session, personalValues);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    private void saveOrUpdate(Session session, PersonalValues personalValues) {
        // a newly priced entry gets the next supplier price order
        if (personalValues.getSupplierPrice() > 0 && personalValues.getSupplierPriceOrder() <= 0) {
            // The new order is the count of rows with a positive supplierPrice plus one: with
            // three such rows the order becomes 4. An order already above zero is kept.
            String queryString = "select count(id) from PersonalValues where supplierPrice > 0";
            Long longResult = (Long) session.createQuery(queryString).uniqueResult();
            personalValues.setSupplierPriceOrder(longResult.intValue() + 1);
        }

        session.saveOrUpdate(personalValues);
    }

    public void delete(PersonalValues personalValues) throws Exception {
        hibernateWork.runUnitOfWork((session) -> {
            session.delete(personalValues);
            return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
        });
    }

    public PersonalValues find(Long id) throws Exception {
        return hibernateWork.runUnitOfWork((session) -> session.load(PersonalValues.class, id));
    }

    public List<PersonalValues> find() throws Exception {
        return hibernateWork.runUnitOfWork((session) -> session.createQuery("from PersonalValues").list());
    }

    public List<PersonalValues> find(Round round) throws Exception {
        // Returned rows are unordered, since the query has no order by.
        return hibernateWork.runUnitOfWork((session) -> session.createQuery("select prv from PersonalValues prv where prv.round = :round").setParameter("round", round).list());
    }

    public List<PersonalValues> find(Actor actor) throws Exception {
        return hibernateWork.runUnitOfWork((session) -> session.createQuery("select prv from PersonalValues prv where prv.actor = :actor").setParameter("actor", actor).list());
    }

    public PersonalValues find(Actor actor, Round round) throws Exception {
        // uniqueResult gives null when the pair has no row and throws when it has more than one.
        return hibernateWork.runUnitOfWork((session) -> session.createQuery("select prv from PersonalValues prv where prv.actor = :actor and prv.round = :round").setParameter("actor", actor).setParameter("round", round).uniqueResult());
    }

    /**
     * Bulk delete in the caller's session, bypassing the session cache.
     */
    public void deleteAll(Session session) {
        String deleteAll = "delete from PersonalValues";
        Query query = session.createQuery(deleteAll);
        query.executeUpdate();
    }
}
