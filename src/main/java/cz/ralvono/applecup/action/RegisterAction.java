package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.Actor;

/**
 * Formular pro registraci noveho uzivatele
 */
public class RegisterAction extends AbstractAction
{
    private static final long serialVersionUID = 6556848366902778931L;

    private String userName;
    private String password;
    private String password2;

    /**
     * Ziska jmeno nově registrovaného uživatele
     * @return jmeno nově registrovaného uživatele
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Nastavi jmeno nově registrovaného uživatele
     * @param userName jmeno nově registrovaného uzivatele
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    /**
     * Ziska heslo nově registrovaného uživatele
     * @return heslo nově registrovaného uživatele
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Nastavi heslo nově registrovaného uživatele
     * @param password heslo nově registrovaného uzivatele
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Ziska heslo nově registrovaného uživatele znova, aby se komparovalo s první verzí
     * @return heslo nově registrovaného uživatele
     */
    public String getPassword2()
    {
        return password2;
    }

    /**
     * Nastavi heslo nově registrovaného uživatele znova, aby se komparovalo s první verzí
     * @param password2 heslo nově registrovaného uzivatele znova, aby se komparovalo s první verzí
     */
    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    /**
     * Vraci, zda registrovany uzivatel bude ucitelem, tedy zda zatim neexistuje zadny uzivatel.
     * @return true, pokud v databazi neni zadny uzivatel
     * @throws Exception chyba pri ziskavani
     */
    public boolean getWillBeTeacher() throws Exception
    {
        return market.findActorCount() == 0;
    }

    /**
     * {@inheritDoc}
     * Navic kontroluje, zda se hesla rovnaji.
     */
    @Override
    public void validate()
    {
        super.validate();
        if (getPassword() == null) {
            if (getPassword2() != null) {
                addFieldError("password2", getText("passwords.must.be.the.same"));
            }
        } else {
            if (!getPassword().equals(getPassword2())) {
                addFieldError("password2", getText("passwords.must.be.the.same"));
            }
        }
    }

    /**
     * {@inheritDoc}
     * Navic kontroluje, zda je jmeno unikatni, a zapise noveho aktera.
     */
    public String execute() throws Exception
    {
        if (market.findActor(getUserName()) != null) {
            addFieldError("userName", getText("user.name.already.exist"));
            return INPUT;
        }
        Actor actor = new Actor();
        actor.setUserName(getUserName());
        actor.setPassword(getPassword() == null || getPassword().length() == 0 ? getPassword() : PASSWORD_ENCODER.encode(getPassword()));

        market.register(actor);
        setActor(actor); // zapise do session, tedy uz je prihlasen
        
        if (actor.isTeacher()) {
            return "tsuccess";
        } else {
            return SUCCESS;
        }
    }
    
}
