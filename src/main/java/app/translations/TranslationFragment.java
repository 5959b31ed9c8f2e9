/*
 * Lists the available translations with their progress, and opens a translation's page through an
 * ACTION_VIEW intent when a row is tapped. onCreateView inflates the layout and finds its views.
 * onActivityCreated then starts a progress state and either reuses the set already held by
 * AppTranslations or starts a background load. The load listener runs only while isFragmentActive
 * holds; it ends the progress state and calls showTranslations. showTranslations fills the list,
 * or shows the empty view for a null or empty set, and scrolls to the entry for the selected
 * locale.
 */
package app.translations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.view.progressable.ProgressableLayout;

import app.core.common.res.R;

public class TranslationFragment extends Fragment
{
    public Views views;
    public TranslationAdapter.OnItemClickListener clickListener = new TranslationAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, Translation translation)
        {
            try
            {
                // The translation's url is appended to a fixed host, so it is expected to hold a
                // path.
                String url = "http://localization.example" + translation.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public final void showTranslations(TranslationSet translationSet)
    {
        // A null set, which is what a failed load passes, gets the same empty view as a set with
        // no entries.
        if (translationSet != null && !translationSet.isEmpty())
        {
            views.emptyView.setVisibility(View.GONE);
            views.recyclerView.setVisibility(View.VISIBLE);

            TranslationAdapter adapter = new TranslationAdapter(getContext(), translationSet, clickListener);
            views.recyclerView.setAdapter(adapter);

            final AppTranslations appTranslations = AppTranslations.getInstance();
            // The match uses findTranslation with the locale given to AppTranslations.init, so
            // init must have run before this point.
            final Translation translationSelected = translationSet.findTranslation(appTranslations.locale);
            if (translationSelected != null)
            {
                int position = -1;
                for (int i = 0; i < adapter.translationSet.size(); ++i)
                {
                    Translation translation = adapter.translationSet.get(i);
                    if (translation.equals(translationSelected))
                    {
                        position = i;
                        break;
                    }
                }
                // Position 0 is already at the top and -1 means no match was found, so only
                // positions from 1 upward scroll.
                if (position > 0)
                {
                    views.recyclerView.scrollToPosition(position);
                }
            }
        }
        else
        {
            views.emptyView.setVisibility(View.VISIBLE);
            views.recyclerView.setVisibility(View.GONE);
        }
    }

    public boolean isFragmentActive()
    {
        final boolean result;

        // Activity.isDestroyed exists only from API 17, so older versions check only finishing and
        // removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            result = getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isRemoving();
        }
        else
        {
            result = getActivity() != null && !getActivity().isFinishing() && !isRemoving();
        }

        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The progress state starts before loading, and finishTask in the load listener ends it.
        views.progressLayout.startTask(this);

        final Context context = getContext();

        final AppTranslations.OnLoadListener loadListener = new AppTranslations.OnLoadListener()
        {
            @Override
            public void onLoaded(final TranslationSet translationSet)
            {
                // The load can finish after the activity has finished or while the fragment is
                // being removed. In that case the views are left untouched and the progress state
                // stays.
                if (isFragmentActive())
                {
                    views.progressLayout.finishTask(TranslationFragment.this);
                    showTranslations(translationSet);
                }
            }
        };

        final AppTranslations appTranslations = AppTranslations.getInstance();
        if (appTranslations == null)
        {
            // Loading needs the instance created by AppTranslations.init, so a missing init fails
            // at once here.
            throw new RuntimeException("Call AppTranslations.init");
        }

        // A set loaded before is shown at once, otherwise it is loaded in the background
        final TranslationSet loadedSet = appTranslations.translationSet;
        if (loadedSet != null)
        {
            // A set that is already loaded is delivered synchronously, on this thread.
            loadListener.onLoaded(loadedSet);
        }
        else
        {
            appTranslations.load(context, loadListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState)
    {
        final ViewGroup root = (ViewGroup) layoutInflater.inflate(R.layout.cx_app_translate, parent, false);
        // The views must exist before onActivityCreated uses them; the listener argument is passed
        // as null.
        views = new Views(root, null);
        views.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }


    public class Views
    {
        public ProgressableLayout progressLayout;
        public LinearLayout       emptyView;
        public RecyclerView       recyclerView;

        public Views(View root, TranslationAdapter.OnItemClickListener listener)
        {
            progressLayout = (ProgressableLayout) root.findViewById(R.id.listProgressLayout);
            TextView textView = (TextView) root.findViewById(R.id.app_translate_info);

            recyclerView = (RecyclerView) root.findViewById(R.id.app_translate_list);
            emptyView = (LinearLayout) root.findViewById(R.id.app_translate_empty_list);
        }
    }
}
