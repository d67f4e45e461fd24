/*
 * Guards actions by letting the invocation continue only when the action is an AbstractAction, its
 * login is not older than the last data deletion, and it holds an actor that satisfies the
 * configured role flags. Each failed check returns the "login" result. Every check except the
 * first also adds a localized action error.
 */
package cz.ralvono.applecup.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import cz.ralvono.applecup.action.AbstractAction;
import cz.ralvono.applecup.model.Actor;

/**
 * Tests whether actor is logged in. Also can test if actor is teacher or (potential) player only.
 */
public class AuthenticationInterceptor implements Interceptor {

    private static final long serialVersionUID = -2449937125537209280L;

    /**
     * Both flags default to false, so without configuration only the login and data deletion
     * checks apply.
     */
    private boolean hasToBeTeacher = false;
    private boolean hasToBePlayerAtLeastPotential = false;

    @Override
    public void destroy() {}

    @Override
    public void init() {}

    public void setHasToBeTeacher(boolean hasToBeTeacher) {
        this.hasToBeTeacher = hasToBeTeacher;
    }

    public void setHasToBePlayerAtLeastPotential(boolean hasToBePlayerAtLeastPotential) {
        this.hasToBePlayerAtLeastPotential = hasToBePlayerAtLeastPotential;
    }

    @Override
    public String intercept(ActionInvocation actionInvocation) throws Exception {
        if (!(actionInvocation.getAction() instanceof AbstractAction)) {
            return "login";
        }
        AbstractAction action = (AbstractAction) actionInvocation.getAction();
        // A login earlier than the deletion date means the session refers to data that no longer
        // exists. The check is skipped when either date is null.
        if ((action.getDataDeletionDate() != null) && (action.getLoginDate() != null) && (action.getLoginDate().before(action.getDataDeletionDate()))) {
            // The isUsersDeleted flag decides whether the user is told to register again or only
            // to log in again.
            if (action.isUsersDeleted()) {
                action.addActionError(action.getText("data.were.deleted.register.again"));
            } else {
                action.addActionError(action.getText("data.were.deleted.login.again"));
            }
            return "login";
        }
        Actor actor = action.getActor();
        boolean isAuthenticated = actor != null;
        if (!isAuthenticated) {
            action.addActionError(action.getText("session.expired"));
            return "login";
        }
        if (hasToBeTeacher && !actor.isTeacher()) {
            action.addActionError(action.getText("you.must.be.teacher"));
            return "login";
        }
        // An actor with a null role counts as a potential player and passes. Any other non-player
        // role fails.
        if (hasToBePlayerAtLeastPotential && !(actor.isPlayer() || (actor.getRole() == null))) {
            action.addActionError(action.getText("you.must.be.player"));
            return "login";
        }
        return actionInvocation.invoke();
    }
}
