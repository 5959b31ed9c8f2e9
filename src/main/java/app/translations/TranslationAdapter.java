/*
 * RecyclerView adapter that shows each translation in a TranslationSet as one row: the locale
 * name, a progress bar drawn by PercentBarDrawable with percentage text, and a flag image looked
 * up by name. A click on any row goes through a TranslationClickListener to the
 * OnItemClickListener passed in, which receives the clicked Translation.
 */
package app.translations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.common.res.R;
import app.core.locale.flags.FlagResolver;

public class TranslationAdapter extends RecyclerView.Adapter
{
    public final LayoutInflater inflater;
    public TranslationSet translationSet;
    public Context context;
    public OnItemClickListener listener;

    public TranslationAdapter(Context context, TranslationSet translationSet, OnItemClickListener listener)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.translationSet = translationSet;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        // The row count reads the set directly, so the set must be non-null.
        return translationSet.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.cx_app_translate_item, parent, false);
        v.setTag(viewType);
        // The holder gets no click listener here; clicks are wired for each row in
        // onBindViewHolder.
        return new ViewHolder(v, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final ViewHolder _holder = (ViewHolder) holder;
        final Translation translation = translationSet.get(position);
        _holder.languageText.setText(translation.getLocaleName());

        // Progress 45.5 gives a bar fraction of 0.455 and the text "45.5%"; progress 100 gives
        // "100.0%" because Double.toString keeps one decimal place.
        float fraction = (float) (translation.getProgress() / 100D);

        _holder.progressBackground.setBackgroundDrawable(new PercentBarDrawable(fraction));
        _holder.progressText.setText(Double.toString(translation.getProgress()) + "%");

        String flagTxt = FlagResolver.getFlagName(translation.getLocaleCode());
        // The flag drawable is looked up by name at runtime; getIdentifier returns 0 when no
        // drawable has that name.
        int flagResId = context.getResources().getIdentifier(flagTxt, "drawable", context.getPackageName());

        _holder.flagImage.setImageResource(flagResId);

        // A new listener on every bind ties the recycled row view to the translation it now shows.
        _holder.itemView.setOnClickListener(new TranslationClickListener(this, translation));
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, Translation translation);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView languageText;
        public TextView progressText;
        public final View progressBackground;
        public final ImageView flagImage;

        public ViewHolder(View itemView, TranslationClickListener listener)
        {
            super(itemView);
            languageText = (TextView) itemView.findViewById(R.id.app_translate_language);
            progressText = (TextView) itemView.findViewById(R.id.app_translate_progressText);
            progressBackground = itemView.findViewById(R.id.app_translate_progress);
            flagImage = (ImageView) itemView.findViewById(R.id.app_translate_imgFlag);
        }
    }
}
