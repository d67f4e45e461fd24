package cz.ralvono.applecup.action;

/**
 * Akce pro formulare zobrazujici pravidla.
 */
public class RulesAction extends AbstractAction {

    private static final long serialVersionUID = -4414385820196812340L;
}
