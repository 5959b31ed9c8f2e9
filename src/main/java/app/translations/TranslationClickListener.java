/*
 * Click handler for one row that passes the clicked view and its Translation to the adapter's
 * OnItemClickListener, which it reads from the adapter at click time.
 */
package app.translations;

import android.view.View;

public class TranslationClickListener implements View.OnClickListener
{
    public final TranslationAdapter adapter;
    public final Translation        translation;

    public TranslationClickListener(TranslationAdapter adapter, Translation translation)
    {
        this.adapter = adapter;
        this.translation = translation;
    }

    @Override
    public void onClick(View v)
    {
        adapter.listener.onItemClick(v, translation);
    }
}
