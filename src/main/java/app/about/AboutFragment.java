/*
 * Shows the About screen: on creation it sets the screen title, and its view is one centered text
 * with the app name on the first line and the installed version on the second.
 */
package app.about;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.R;
import app.common.task.EmptyTask;
import app.navigation.fragment.BaseAppFragment;
import app.strings.StringIds;
import app.util.AppUtils;

/**
 * The "About" screen of the drawer: the app's name and installed version.
 */
public class AboutFragment extends BaseAppFragment<EmptyTask, EmptyTask, Object> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(getContextHelper().getString(StringIds.menu_title_about));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        // A new TextView is built on each call, so no layout file is involved, and the version is
        // looked up again every time the view is created.
        view.setText(getString(R.string.app_name) + "\n" + AppUtils.getVersionInfo(getActivity()).version);
        return view;
    }
}
