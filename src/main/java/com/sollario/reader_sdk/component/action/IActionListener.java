package com.sollario.reader_sdk.component.action;

/**
 * An observer of the action manager: true from handleAction when it consumed the action.
 */
public interface IActionListener {
    boolean handleAction(Action action);
}
