/*
 * Shows each FAQs entry as a row, with its question as the title and its answer as the message
 * text. onCreateViewHolder inflates the row with the parent's context rather than the stored one.
 * The Holder looks up both text views once, so onBindViewHolder only sets text by position.
 */
package com.lansavel.bro.Adaptadores;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavel.bro.Modelos.FAQs;
import com.lansavel.bro.R;

import java.util.List;

public class FrequentlyAskedQuestionsAdapter extends RecyclerView.Adapter<FrequentlyAskedQuestionsAdapter.Holder> {

    Context mContext;
    /**
     * The list is kept by reference, so the item count and the bound text follow later changes to
     * it once the adapter is notified.
     */
    List<FAQs> mListFAQs;

    public FrequentlyAskedQuestionsAdapter(Context context, List<FAQs> listFAQs) {
        this.mContext = context;
        this.mListFAQs = listFAQs;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frequently_asked_questions, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.textViewTitle.setText(mListFAQs.get(position).question);
        holder.textViewMessage.setText(mListFAQs.get(position).answer);
    }

    @Override
    public int getItemCount() {
        return mListFAQs.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        TextView textViewMessage;

        public Holder(View v) {
            super(v);
            textViewTitle = (TextView) v.findViewById(R.id.text_faq_title);
            textViewMessage = (TextView) v.findViewById(R.id.text_faq_message);
        }
    }
}
