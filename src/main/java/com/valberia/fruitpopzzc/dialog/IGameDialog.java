/*
 * Defines a game dialog's lifecycle (create, attach, detach, release), its attached state and key
 * handling.
 */
package com.valberia.fruitpopzzc.dialog;

import android.view.KeyEvent;

public interface IGameDialog {
	public boolean isAttached();

	public void create();

	public void attach();

	public void detach();

	public void release();

	public boolean onKeyDown(int keyCode, KeyEvent event);
}
