/*
 * Declares the contract for an action hub. Listeners are added, checked, enabled or disabled, and
 * removed one at a time, as a list, by class, or all at once, and notify accepts an Action. Helper
 * methods cover unsupported actions, adding default params, mapping a system action to a user
 * action name, and building a click listener for an action.
 */
package com.sollario.reader_sdk.component.action;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Set;

public interface IActionManager
{

    //region Observers methods
    void addObserver(final IActionListener listener);
    boolean isObserving(IActionListener listener);
    void enableObserver(final IActionListener listener, final boolean setEnabled);
    void enableObserver(final IActionListener listener);
    boolean isEnabled(final IActionListener listener);

    void disableObserver(final IActionListener listener);
    void removeObserver(final IActionListener listener);
    void removeObservers(final List<IActionListener> listeners);

    <T> void removeObservers(final Class<T> clazz);

    void removeAllObservers();
    Set<IActionListener> getObservers();
    //endregion

    //region Notify methods
    void notify(final Action action);
    //endregion

    //region Helper methods
    void handleNotSupported(final Action action);
    void handleNotSupported(final Context ctx, final Action action);
    void addDefaultParams(final Action action);
    Action.ActionName translateSystemActionToUserAction(final Action action);
    View.OnClickListener getOnActionClickedListener(final Action action);
    //endregion

}
