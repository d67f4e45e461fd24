/*
 * Logs out by clearing the actor id and login date from the session, then returns success.
 */
package cz.ralvono.applecup.action;

/**
 * Akce pro odhlasovani aktualniho uzivatele.
 */
public class LogoutAction extends AbstractAction
{
    private static final long serialVersionUID = -2096021180703735046L;

    public String execute()
    {
        setActor(null);
        return SUCCESS;
    }
}
