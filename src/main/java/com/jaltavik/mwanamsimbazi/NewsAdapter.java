/*
 * Binds a list of Articles to list_row views and picks the English or the plain title from the
 * language last stored in the language database. That language is read once, when the adapter is
 * built, so a later change shows only in a new adapter. storedLanguage is static so that
 * ReadActMain can choose title and content by the same rule.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Context;
import android.database.SQLException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

import user.Language;
import user.LanguageDataSource;

/**
 * News rows: image, title in the stored language, section and time. The row id of a row is the
 * article's index in the list, which the fragments' click listeners use as that index.
 */
public class NewsAdapter extends BaseAdapter {
    private final Context context;
    private final List<Articles> list;
    // Handed in by the fragments (0 or 100); nothing in the rows depends on it.
    private final int xpos;
    /**
     * Read once in the constructor, and compared with "English" ignoring case for every row.
     */
    private final String lang;

    public NewsAdapter(Context context, List<Articles> list, int xpos) {
        this.context = context;
        this.list = list;
        this.xpos = xpos;
        this.lang = storedLanguage(context);
    }

    /**
     * The last stored language row, as the fragments read it; "English" when there is none.
     */
    static String storedLanguage(Context context) {
        LanguageDataSource ls = new LanguageDataSource(context);
        try {
            ls.open();
            List<Language> langs = ls.getLanguage();
            // The last of the returned rows decides the language; with no rows at all the default
            // is used.
            return langs.isEmpty() ? "English" : langs.get(langs.size() - 1).getLanguage();
        } catch (SQLException e) {
            return "English";
        } finally {
            ls.close();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticlesHolder holder;
        // Rows of another kind carry no ArticlesHolder tag, such as NewsAdapterAd's ad row. Such a
        // view is not reused here but replaced by a freshly inflated article row.
        if (convertView == null || !(convertView.getTag() instanceof ArticlesHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
            holder = new ArticlesHolder();
            holder.image = convertView.findViewById(R.id.row_image);
            holder.title = convertView.findViewById(R.id.row_title);
            holder.section = convertView.findViewById(R.id.row_section);
            holder.time = convertView.findViewById(R.id.row_time);
            convertView.setTag(holder);
        } else {
            holder = (ArticlesHolder) convertView.getTag();
        }
        Articles article = list.get(position);
        // Any stored value other than "English", in any letter case, shows getTitle instead.
        // Html.fromHtml turns tags and entities in the title into styled text.
        holder.title.setText(Html.fromHtml(lang.equalsIgnoreCase("English") ? article.getTitleEng() : article.getTitle()));
        holder.section.setText(article.getSection());
        holder.time.setText(article.getTime());
        // fit() waits until the ImageView has a size, and centerCrop then fills it. bg covers both
        // loading and failed loads.
        Picasso.get()
                .load(article.getImageURL())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.bg)
                .error(R.drawable.bg)
                .into(holder.image);
        return convertView;
    }
}
