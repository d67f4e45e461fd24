package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.Actor;
import cz.ralvono.applecup.model.Market;
import cz.ralvono.applecup.model.PersonalValues;
import cz.ralvono.applecup.model.Role;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.apache.struts2.dispatcher.Dispatcher;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Runs requests through struts.xml, its interceptors and the Spring context, one browser session a test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public abstract class ActionTestCase extends StrutsSpringJUnit4TestCase<AbstractAction> {

    @Autowired
    protected Market market;

    /**
     * The action of the last request.
     */
    protected AbstractAction action;

    @Before
    public void startFromEmptyGame() throws Exception {
        if (market.isRoundRunning()) {
            market.endRound();
        }
        market.newGame(false);
    }

    /**
     * Sends a request in the current session.
     * @param params names and values
     * @return the page forwarded to, or the URL redirected to
     */
    protected String go(String uri, String... params) throws Exception {
        finishExecution();
        for (int i = 0; i < params.length; i += 2) {
            request.setParameter(params[i], params[i + 1]);
        }
        request.setRequestURI(uri);
        Dispatcher.getInstance().serviceAction(request, response, getActionMapping(request));
        action = getAction();
        // Getters called by the test then see the action's value stack, as the page does.
        ActionContext.setContext(new ActionContext(ServletActionContext.getValueStack(request).getContext()));
        return response.getRedirectedUrl() != null ? response.getRedirectedUrl() : response.getForwardedUrl();
    }

    /**
     * Starts a new session, as another browser would.
     */
    protected void newSession() {
        request = new MockHttpServletRequest();
    }

    protected Actor register(String userName) throws Exception {
        Actor actor = new Actor();
        actor.setUserName(userName);
        actor.setPassword(AbstractAction.PASSWORD_ENCODER.encode("x"));
        market.register(actor);
        return actor;
    }

    /**
     * Registers the teacher first, then the players, and logs the teacher in.
     */
    protected void registerTeacherAndPlayers(String... players) throws Exception {
        register("teacher");
        for (String player : players) {
            register(player);
        }
        login("teacher");
    }

    protected String login(String userName) throws Exception {
        newSession();
        return go("/login.action", "userName", userName, "password", "x");
    }

    /**
     * The index-th player with the role, by user name.
     */
    protected Actor player(Role role, int index) throws Exception {
        return market.findActor().stream().filter(actor -> actor.getRole() == role).skip(index).findFirst().get();
    }

    protected PersonalValues valuesOf(Actor actor) throws Exception {
        return market.findPersonalValues(actor, market.findLastRound());
    }

    protected String text(String key) {
        return action.getText(key);
    }
}
