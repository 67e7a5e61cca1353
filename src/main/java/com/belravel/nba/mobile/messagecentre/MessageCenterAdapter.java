/*
 * Lists messages as rows of alert text and receive time. On a tap, it opens the action found in
 * the message's JSON payload through the URL resolver. The context for that resolver is taken from
 * the RecyclerView when the adapter is attached.
 */
package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageViewHolder> {

    /**
     * Holds its own copy made by setMessageList; it stays null until the first call, and
     * getItemCount reports that as zero rows.
     */
    private List<Message> mMessageList;
    private Context mContext;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = mMessageList.get(position);
        holder.bind(message);
    }

    @Override
    public int getItemCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    void setMessageList(List<Message> messageList) {
        // Copies the list, so later changes to the caller's list are not seen until it is set
        // again; every call redraws all rows.
        this.mMessageList = new ArrayList<>(messageList);
        notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mAlertTextView;
        private TextView mTimeTextView;


        MessageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mAlertTextView = itemView.findViewById(R.id.alert);
            mTimeTextView = itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View view) {
            Message message = mMessageList.get(getAdapterPosition());
            try {
                // A null payload does nothing; a payload that is not JSON or has no "action"
                // string raises JSONException, which is only printed.
                if(message.getPayload()!=null) {
                    JSONObject jsonObject = new JSONObject(message.getPayload());
                    YCUrlResolver.get().resolveUrl(jsonObject.getString("action"),mContext);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        void bind(Message message) {

            mAlertTextView.setText(message.getAlert());
            // The receive time is read as milliseconds since the epoch and shown in Date's default
            // text form.
            mTimeTextView.setText(new Date(message.getReceiveTime()).toString());
        }
    }
}
