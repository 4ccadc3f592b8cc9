/*
 * Routes actions to registered listeners: notify offers each action to every enabled listener, or
 * to all listeners when the action forces it, after the current ReaderActionListener has added its
 * params. Adds and removes requested from inside a dispatch are stashed and applied when the
 * outermost notify finishes, so the listener set is not changed while it is iterated. Actions that
 * may wait and that no listener handled are queued until a listener is enabled and accepts them.
 * Most methods wrap failures in a ContentException and report them instead of throwing.
 */
package com.sollario.reader_sdk.component.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PSActionManager extends BaseManager implements IActionManager {

	private static final String TAG = "PS_PSActionManager";
	/**
	 * Depth of notify calls in progress. Since notify and the mutators are synchronized, this is
	 * above zero in them only when a listener calls back into this manager from handleAction on
	 * the same thread.
	 */
	private final AtomicInteger mActionCount = new AtomicInteger(0);
	private final Set<IActionListener> mObservers = new LinkedHashSet<>();
	/**
	 * A listener with no entry counts as disabled, so adding a listener alone does not make it
	 * receive actions unless the action forces notification.
	 */
	private final HashMap<IActionListener, Boolean> mEnabledObservers = new HashMap<>();
	/**
	 * Changes requested during a dispatch: true means add and false means remove. A later request
	 * for the same listener overwrites the earlier one, so add then remove within one dispatch
	 * ends in removal.
	 */
	private final HashMap<IActionListener, Boolean> mModifiedObservers = new HashMap<>();
	/**
	 * Most recently added or enabled ReaderActionListener; notify has it add params to each action
	 * before any listener sees it.
	 */
	private ReaderActionListener mReaderActionObserver;
	/**
	 * Unhandled actions that allow waiting, in arrival order, offered again when a listener is
	 * enabled.
	 */
	private final List<Action> mWaitingActions = new ArrayList<>();

	public PSActionManager(IReaderManager readerManager) {
		super(readerManager);
	}

	@Override
	public synchronized void addObserver(IActionListener observer) {
		try {
			// Inside a dispatch the listener set is being iterated, so the add is stashed and
			// applied by the outermost notify.
			if(mActionCount.get() > 0){
				mModifiedObservers.put(observer, true);
			}else {
				if (null != mObservers) {
					mObservers.add(observer);
				}
			}
			if(observer instanceof ReaderActionListener){
				mReaderActionObserver = (ReaderActionListener) observer;
			}
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	@Override
	public synchronized void disableObserver(IActionListener observer) {
		try{
			enableObserver(observer, false);
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	@Override
	public synchronized void enableObserver(IActionListener observer, boolean enable) {
		if(observer != null) {
			try {
				// The flag is stored before the queue is scanned; with enable false no waiting
				// action is offered, so the queue is left untouched.
				mEnabledObservers.put(observer, enable);
				//Try to process any pending actions
				List<Action> actionsProcessed = new ArrayList<>();
				// When enabling, every waiting action is offered straight to this observer.
				// Handled ones are collected and removed afterwards, since removing inside
				// the loop would break the iteration.
				for (Action waitingAction : mWaitingActions) {
					if(enable && observer.handleAction(waitingAction)) {
						actionsProcessed.add(waitingAction);
					}
				}
				//Remove actions processed
				if(!actionsProcessed.isEmpty()) {
					for (Action actionProcessed : actionsProcessed) {
						actionProcessed.setWaiting(false);
						mWaitingActions.remove(actionProcessed);
					}
				}
				// This runs when disabling too, so a disabled ReaderActionListener still becomes
				// the one that receives addParams.
				if (observer instanceof ReaderActionListener) {
					mReaderActionObserver = (ReaderActionListener) observer;
				}
			} catch (Throwable t) {
				ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				ex.setInternalException(t);
				ReaderManager.reportError(ex);
			}
		}
	}

	@Override
	public synchronized void enableObserver(IActionListener observer) {
		try{
			enableObserver(observer, true);
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	@Override
	public Set<IActionListener> getObservers() {
		return mObservers;
	}

	@Override
	public View.OnClickListener getOnActionClickedListener(final Action action) {
		if(action != null) {
			try {
				// Returns null when the action or its name is null, leaving the caller with no
				// click handler.
				if (action.getName() != null) {
					return v -> {
						// Reader default params are added on each click, before notify lets the
						// ReaderActionListener add its own.
						addDefaultParams(action);
						notify(action);
					};
				}
			} catch (Throwable t) {
				ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				ex.setInternalException(t);
				ReaderManager.reportError(ex);
			}
		}
		return null;
	}

	@Override
	public void handleNotSupported(final Context context, final Action action) {
		if(action != null) {
			try {
				final Action.ActionName actionName = action.getName();
				// The toast appears only when PSUtils.isDebug() is true and a context is given;
				// the log line is written in every case.
				if (PSUtils.isDebug()) {
					if (context != null) {
						PSUtils.displayToast(context, actionName.getConfigName() + " not supported");
					}
				}
				Log.d(TAG, "Action not found: " + actionName.getConfigName());
			} catch (Throwable t) {
				ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				ex.setInternalException(t);
				ReaderManager.reportError(ex);
			}
		}
	}

	@Override
	public void handleNotSupported(final Action action) {
		try{
			// With no context only the log line can be written.
			handleNotSupported(null, action);
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	@Override
	public synchronized boolean isEnabled(IActionListener observer) {
		try {
			if (mEnabledObservers != null && observer != null) {
				Boolean isEnabled = mEnabledObservers.get(observer);
				// A listener never enabled, or already removed, has no entry and reads as
				// disabled.
				return (isEnabled == null) ? false : isEnabled.booleanValue();
			}
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
		return false;
	}

	@Override
	public synchronized void notify(Action action) {
		try {
			if (mObservers != null) {
				// Incremented before any listener runs so reentrant add and remove calls see a
				// nonzero depth; the finally block undoes it even if this block throws.
				mActionCount.getAndIncrement();
				if(mReaderActionObserver != null){
					mReaderActionObserver.addParams(action);
				}
				boolean handled = false;
				for (IActionListener observer : mObservers) {
					boolean actionHandled = notify(observer, action);
					// handled stays true once any listener returns true, yet every listener is
					// still called. Example: results false, true, false give handled true.
					if(!handled) {
						handled = actionHandled;
					}
				}
				//Process potentially stashed modified observers, at the outermost dispatch only
				if(mActionCount.get() == 1) {
					// Copied and cleared first, because a late-added listener may stash further
					// changes while being notified; those then wait for the next outermost
					// dispatch.
					Map<IActionListener, Boolean> modifiedObservers = new HashMap<>(mModifiedObservers);
					mModifiedObservers.clear();
					for(Map.Entry<IActionListener, Boolean> entry : modifiedObservers.entrySet()){
						IActionListener observer = entry.getKey();
						// Listeners added during the dispatch receive the current action too,
						// subject to the same enabled or forceNotify check.
						if(entry.getValue()){
							mObservers.add(observer);
							boolean actionHandled = notify(observer, action);
							if(!handled) {
								handled = actionHandled;
							}
						}else{
							mObservers.remove(observer);
						}
					}
				}
				// An action is queued only when it allows waiting and no listener, including
				// late-added ones, handled it.
				if(action.isAllowWaiting()) {
					if(!handled) {
						action.setWaiting(true);
						mWaitingActions.add(action);
					}
				}
			}
		} catch(Throwable t){
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		} finally{
			mActionCount.getAndDecrement();
		}
	}

	synchronized public boolean notify(IActionListener observer, Action action) {
		try {
			// forceNotify bypasses the enabled flag; a throwing listener is reported and counts as
			// not handled.
			if (isEnabled(observer) || action.isForceNotify()) {
				return observer.handleAction(action);
			}
		} catch (Throwable t) {
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
		return false;
	}

	@Override
	public synchronized void removeAllObservers() {
		try {
			if (mObservers != null) {
				// Iterate over a copy, since removeObserver may modify the set
				for (IActionListener observer : new ArrayList<>(mObservers)) {
					removeObserver(observer);
				}
			}
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	@Override
	public synchronized void removeObserver(IActionListener observer) {
		try {
			// Same stash rule as addObserver while a dispatch is in progress.
			if(mActionCount.get() > 0){
				mModifiedObservers.put(observer, false);
			}else {
				if (mObservers != null) {
					mObservers.remove(observer);
				}
			}
			// The enabled flag is dropped at once even when removal is stashed, so the rest of the
			// current dispatch skips this listener unless the action forces notification.
			if (mEnabledObservers != null) {
				mEnabledObservers.remove(observer);
			}
			removeReaderActionObserver(observer);
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	@Override
	public void removeObservers(List<IActionListener> observers) {
		try {
			for (IActionListener observer : observers) {
				removeObserver(observer);
			}
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	@Override
	public <T> void removeObservers(Class<T> clazz){
		try {
			if (mObservers != null && mObservers.size() > 0) {
				// Matches are collected first and removed afterwards, since removeObserver may
				// change the set being iterated.
				List<IActionListener> observers = new ArrayList<>();
				for (IActionListener observer : mObservers) {
					if (clazz.isInstance(observer)) {
						observers.add(observer);
					}
				}
				if (observers.size() > 0) {
					removeObservers(observers);
				}
			}
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	protected void removeReaderActionObserver(IActionListener observer) {
		try {
			// Compared by reference, so only the exact stored instance clears it.
			if (observer == mReaderActionObserver) {
				mReaderActionObserver = null;
			}
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}

	@Override
	public Action.ActionName translateSystemActionToUserAction(Action systemAction) {
		try{
			// A null systemAction throws here and ends in the reported-error path, returning null.
			Action.ActionName action = systemAction.getName();
			//Actions with a config name are returned as they are
			if (!TextUtils.isEmpty(action.getConfigName())) {
					//Supported String from Config
					return action;
			} else {
				// Example: BOOKMARK_REMOVED with an empty config name maps to ADD_BOOKMARK; names
				// without a case here give null.
				switch (action) {
					case DOWNLOAD_EDITION_STARTED:
					case DOWNLOAD_EDITION_FINISHED:
					case DOWNLOAD_EDITION_FAILED:
					case DELETED_EDITION:
						return Action.ActionName.DOWNLOAD_EDITION;
					case PAGE_SAVED:
					case PAGE_DELETED:
						return Action.ActionName.DOWNLOAD_PAGE;
					case BOOKMARK_ADDED:
					case BOOKMARK_REMOVED:
						return Action.ActionName.ADD_BOOKMARK;
					case UPDATED_FIT_TO_WIDTH:
						return Action.ActionName.TOGGLE_FIT_TO_WIDTH;
					default:
						return null;
				}
			}
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
		return null;
	}

	@Override
	public boolean isObserving(IActionListener observer) {
		// Listeners stashed during a dispatch are not counted until the outermost notify applies
		// them.
		return getObservers().contains(observer);
	}

	@Override
	public void addDefaultParams(Action action) {
		try{
			// Without a reader the action is left unchanged.
			if(mReaderManager.getReader() != null) {
				mReaderManager.getReader().addDefaultParams(action);
			}
		}catch(Throwable t){
			ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ex.setInternalException(t);
			ReaderManager.reportError(ex);
		}
	}
}
