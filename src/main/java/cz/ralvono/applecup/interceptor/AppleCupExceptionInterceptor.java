/*
 * Turns an ActorException thrown by an action into an action error on that action, using the
 * exception message as a text key, and keeps such exceptions out of the log. All other exceptions
 * get the default mapping and logging.
 */
package cz.ralvono.applecup.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ValidationAware;
import com.opensymphony.xwork2.interceptor.ExceptionHolder;
import com.opensymphony.xwork2.interceptor.ExceptionMappingInterceptor;
import com.opensymphony.xwork2.util.logging.Logger;

import cz.ralvono.applecup.common.ActorException;

/**
 * Interceptor mapping exceptions thrown by actions to error messages.
 */
public class AppleCupExceptionInterceptor extends ExceptionMappingInterceptor {

    private static final long serialVersionUID = 1401955629936948008L;

    @Override
    protected void publishException(ActionInvocation actionInvocation, ExceptionHolder exceptionHolder) {
        // The default publishing runs for every exception first, so the action error below is
        // added on top of it rather than replacing it.
        super.publishException(actionInvocation, exceptionHolder);

        if(exceptionHolder.getException() instanceof ActorException){
            ActorException actorException = (ActorException) exceptionHolder.getException();
            Object action = actionInvocation.getAction();
            if (action instanceof ValidationAware) {
                ValidationAware va = (ValidationAware) action;
                // The message is treated as a resource key. It is translated through getText only
                // when the action is an ActionSupport; otherwise the raw key becomes the displayed
                // error.
                String key = actorException.getMessage();
                String message = key;
                if (actionInvocation.getAction() instanceof ActionSupport) {
                    ActionSupport support = (ActionSupport) actionInvocation.getAction();
                    message = support.getText(key);
                }
                va.addActionError(message);
            }
        }
    }

    /**
     * Do not log errors from {@link ActorException}s.
     */
    @Override
    protected void doLog(Logger logger, Exception e) {
        if (!(e instanceof ActorException)) {
            super.doLog(logger, e);
        }
    }
}
