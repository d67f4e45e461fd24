/*
 * Checks the pages around login: registration, login, logout, the welcome, rules and about pages,
 * and the role checks in front of the teacher and player pages. Each test drives requests with go,
 * switches browsers with newSession or login, and then asserts the page forwarded to or the URL
 * redirected to. Error checks look up the expected text by the same message key the action uses,
 * so a change of wording in the messages does not break them.
 */
package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.Actor;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EntryPagesTest extends ActionTestCase {

    /**
     * The welcome JSP path is what a forward returns; a redirect to the welcome page returns
     * "/welcome.action" instead, so the two results tell a failed login apart from a redirect.
     */
    private static final String WELCOME = "/WEB-INF/jsp/welcome.jsp";

    @Test
    public void firstRegisteredUserIsTeacherAndLaterOnesWaitForRole() throws Exception {
        // With nobody registered yet, the form already marks the coming registrant as the teacher.
        assertEquals("/WEB-INF/jsp/register.jsp", go("/registerForm.action"));
        assertTrue(((RegisterAction) action).getWillBeTeacher());
        assertEquals("/tRound.action", go("/register.action", "userName", "teacher", "password", "a", "password2", "a"));
        assertTrue(action.getActor().isTeacher());
        // The stored password differs from the typed "a", yet the login below with "a" succeeds,
        // so it is kept encoded.
        assertNotEquals("a", action.getActor().getPassword());
        newSession();
        assertEquals("/tRound.action", go("/login.action", "userName", "teacher", "password", "a"));

        // A second registrant lands on the player page but still has a null role, which means
        // waiting for one.
        newSession();
        assertEquals("/pRound.action", go("/register.action", "userName", "anna", "password", "b", "password2", "b"));
        assertEquals("anna", action.getActor().getUserName());
        assertNull(action.getActor().getRole());
    }

    @Test
    public void registerRefusesDifferentPasswordsAndTakenNameAndCancels() throws Exception {
        register("anna");
        // Only "anna" exists, so "bob" fails on the password mismatch alone and "anna" fails on
        // the taken name alone.
        assertEquals("/WEB-INF/jsp/register.jsp", go("/register.action", "userName", "bob", "password", "a", "password2", "b"));
        assertEquals(text("passwords.must.be.the.same"), action.getFieldErrors().get("password2").get(0));
        assertEquals("/WEB-INF/jsp/register.jsp", go("/register.action", "userName", "anna", "password", "a", "password2", "a"));
        assertEquals(text("user.name.already.exist"), action.getFieldErrors().get("userName").get(0));
        // Cancel redirects even with mismatching passwords, and the count of one shows that none
        // of these requests stored an actor.
        assertEquals("/welcome.action", go("/registerCancel.action", "password", "a", "password2", "b"));
        assertEquals(1, market.findActorCount());
    }

    @Test
    public void loginSendsTeacherAndPlayerToTheirPagesAndRefusesBadInput() throws Exception {
        register("teacher");
        register("anna");
        assertEquals("/tRound.action", login("teacher"));
        assertEquals("/pRound.action", login("anna"));

        // Bad logins forward back to the welcome page, each reporting on its own field; an empty
        // password gives a different message from a wrong one.
        assertEquals(WELCOME, go("/login.action", "userName", "nobody", "password", "x"));
        assertEquals(text("actor.name.must.exist"), action.getFieldErrors().get("userName").get(0));
        assertEquals(WELCOME, go("/login.action", "userName", "anna", "password", "y"));
        assertEquals(text("fill.correct.password"), action.getFieldErrors().get("password").get(0));
        assertEquals(WELCOME, go("/login.action", "userName", "anna", "password", ""));
        assertEquals(text("fill.password"), action.getFieldErrors().get("password").get(0));
    }

    @Test
    public void logoutEndsTheSessionAndPagesBehindLoginThenSayItExpired() throws Exception {
        register("teacher");
        register("anna");
        login("anna");
        assertEquals("/welcome.action", go("/logout.action"));
        assertFalse(action.isActorLoggedOn());

        // A page behind login in the logged-out session redirects, and the next request in that
        // session carries the session-expired message.
        assertEquals("/welcome.action", go("/past.action"));
        assertEquals(WELCOME, go("/welcome.action"));
        assertTrue(action.getActionErrors().contains(text("session.expired")));
    }

    @Test
    public void welcomePageOpensWithoutUserAndRoundAndAfterItsUserWasDeleted() throws Exception {
        assertEquals(WELCOME, go("/"));
        assertNull(((WelcomeAction) action).getRound());
        assertTrue(((WelcomeAction) action).getCumulativeChart().isEmpty());

        register("teacher");
        login("teacher");
        // After the teacher starts a new game, the same session's welcome page asks to register
        // again, not to log in again.
        go("/newGame.action");
        assertEquals(WELCOME, go("/welcome.action"));
        assertTrue(action.getActionErrors().contains(text("data.were.deleted.register.again")));
        assertNull(((WelcomeAction) action).getRound());
    }

    @Test
    public void rulesAndAboutOpenForAnyoneAndAboutTellsTheExpiry() throws Exception {
        assertEquals("/WEB-INF/jsp/rules.jsp", go("/rules.action"));
        assertEquals("/WEB-INF/jsp/about.jsp", go("/about.action"));
        // The expiry date is the stored start date plus 180 days.
        Date expiration = DateUtils.addDays(market.findStartApplicationDate(), 180);
        assertEquals(expiration, action.getApplicationExpirationDate());
    }

    @Test
    public void accessControlRefusesWrongRoleAndOldLogin() throws Exception {
        register("teacher");
        Actor anna = register("anna");

        newSession();
        // A session that never logged in gets the same expired-session message as one that logged
        // out.
        assertEquals("/welcome.action", go("/pastDetail.action"));
        go("/welcome.action");
        assertTrue(action.getActionErrors().contains(text("session.expired")));

        login("anna");
        // No round has started, so anna has no role, yet the player page opens for her.
        assertEquals("/WEB-INF/jsp/pround.jsp", go("/pRound.action"));
        assertEquals("/welcome.action", go("/tRound.action"));
        assertTrue(action.getActionErrors().contains(text("you.must.be.teacher")));

        login("teacher");
        assertEquals("/WEB-INF/jsp/tround.jsp", go("/tRound.action"));
        assertEquals("/welcome.action", go("/pRound.action"));
        assertTrue(action.getActionErrors().contains(text("you.must.be.player")));

        login("anna");
        // The pause puts time between the login and newGame(true); after it, anna's login counts
        // as old, so the player page redirects with the login-again message, while anna herself
        // still exists and equals the stored actor by user name.
        Thread.sleep(5);
        market.newGame(true);
        assertEquals("/welcome.action", go("/pRound.action"));
        assertTrue(action.getActionErrors().contains(text("data.were.deleted.login.again")));
        assertEquals(anna, market.findActor("anna"));
    }
}
