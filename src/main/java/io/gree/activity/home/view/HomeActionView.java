/*
 * Declares screen callbacks for home actions: show a count, show deletion, end a refresh, finish.
 */
package io.gree.activity.home.view;

public interface HomeActionView{

	void showCount(int flag);

	void showDelete();

	void refreshCompleted();

	void finishAct();

}
