/*
 * Action with no logic of its own; it relies only on inherited AbstractAction helpers.
 */
package cz.ralvono.applecup.action;

public class AboutAction extends AbstractAction
{
    private static final long serialVersionUID = -2339653425910684171L;
}
