/*
 * Checks that building a Market seeds the start date parameter and the round quotients only when
 * they are missing. The Market bean from the Spring context has already been constructed over the
 * shared database, so a second instance built from the same DAOs and HibernateWork must leave 16
 * quotient rows, a single system parameter and the same start date behind.
 */
package cz.ralvono.applecup.model;

import cz.ralvono.applecup.dao.ActorDao;
import cz.ralvono.applecup.dao.PersonalValuesDao;
import cz.ralvono.applecup.dao.RoundDao;
import cz.ralvono.applecup.dao.RoundQuotientsDao;
import cz.ralvono.applecup.dao.SystemParameterDao;
import cz.ralvono.applecup.infrastructure.HibernateWork;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public class MarketStartTest {

    @Autowired
    private HibernateWork hibernateWork;
    @Autowired
    private SystemParameterDao systemParameterDao;
    @Autowired
    private ActorDao actorDao;
    @Autowired
    private RoundQuotientsDao roundQuotientsDao;
    @Autowired
    private RoundDao roundDao;
    @Autowired
    private PersonalValuesDao personalValuesDao;
    @Autowired
    private Market market;

    @Test
    public void startSeedsStartDateAndQuotientsOnlyOnce() throws Exception {
        Date startDate = market.findStartApplicationDate();
        assertNotNull(startDate);
        assertEquals(16, roundQuotientsDao.find().size());

        // The instance is thrown away; only what its constructor does to the stored data is
        // checked.
        new Market(hibernateWork, systemParameterDao, actorDao, roundQuotientsDao, roundDao, personalValuesDao);

        assertEquals(16, roundQuotientsDao.find().size());
        assertEquals(1, systemParameterDao.find().size());
        assertEquals(startDate, market.findStartApplicationDate());
    }
}
