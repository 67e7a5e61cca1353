/*
 * Shows the cached message-center messages in a list, or a no-message text when none are stored.
 * onCreate inflates the layout and binds the list and text views, then init loads messages from
 * MessageCache into a MessageCenterAdapter and attaches a swipe handler. Swiping a row either way
 * deletes that message from the cache and the list. The clear-all menu item empties the cache and
 * the shown list at once.
 */
package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * An activity which displays a list of messages in
 * the message center.
 */
public class MessageCenterActivity extends YinzMenuActivity {

    private MessageCenterAdapter mMessageCenterAdapter;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.no_message) TextView mTextView;

    private List<Message> messageList;
    private Subscription sub;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout, and has to precede init, which uses them.
        ButterKnife.bind(this);
        init();
    }

    protected void init() {
        messageList = MessageCache.retrieveMessageList(this);
        mMessageCenterAdapter = new MessageCenterAdapter();
        mMessageCenterAdapter.setMessageList(messageList);

        postHideSpinner();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMessageCenterAdapter);

        if (messageList.size() ==0){
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }
         new ItemTouchHelper(helperCallBack()).attachToRecyclerView(mRecyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.messages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Clears the stored messages and shows an empty list with the no-message text.
        if (id == R.id.clear_all) {
            MessageCache.clearMessageList(this);
            mMessageCenterAdapter.setMessageList(new ArrayList<Message>());
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getAnalyticsMajorString() {
        return "MESSAGE_CENTER";
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);

        return intent;
    }

    public ItemTouchHelper.Callback helperCallBack() {
        // No drag directions and both horizontal swipe directions, so rows can be swiped away;
        // onMove returning false also refuses any reordering.
        return new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                deleteNotification(viewHolder.getAdapterPosition());

            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }
        };
    }
    /**
     * Takes the message at the swiped position from the activity's list, re-reads the cache,
     * removes the equal message there, stores the re-sorted result and gives the adapter that
     * list. For example, swiping row 2 of five leaves four messages both in the cache and on
     * screen.
     */
    private void deleteNotification(int position)
    {    Message messageToDelete=  messageList.get(position);
         if (messageToDelete != null){
             messageList = MessageCache.retrieveMessageList(this);
             messageList.remove(messageToDelete);
             MessageCache.sortAndStoreMessageList(this,messageList);
             // The removal notice comes before setMessageList, which copies the new list and
             // redraws all rows.
             mMessageCenterAdapter.notifyItemRemoved(position);
             mMessageCenterAdapter.setMessageList(messageList);
         }
    }


}
