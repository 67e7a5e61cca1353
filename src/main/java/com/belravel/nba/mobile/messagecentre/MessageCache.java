package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.belravel.common.android.util.RxBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps received messages as one JSON array string, plus a fetch timestamp, in the default shared
 * preferences. PREF_FILE is not used by these methods.
 */
public class MessageCache {

    private static final String PREF_FILE = "message_prefs";
    private static final String KEY_LIST_MESSAGES = "key_list_messages";
    private static final String KEY_TIMESTAMP = "key_timestamp";

    /**
     * Takes a list of messages and stores it in SharedPreferences.
     * @param messages the list of messages to be sorted and stored.
     */
    static void sortAndStoreMessageList(Context context, List<Message> messages) {
        // Sort the messages by their natural order
        Collections.sort(messages);

        // Store the messages as a json string in shared prefs
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(KEY_LIST_MESSAGES,
                new Gson().toJson(messages)).apply();
    }

    /**
     * Retrieves the list of messages from SharedPreferences.
     */
    public static List<Message> retrieveMessageList(Context context) {
        // Get the message list as a json string
        String listString =
                PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LIST_MESSAGES, null);

        // clearMessageList stores null, which removes the key. The string "null" is also handled,
        // because Gson writes it when it serializes a null list.
        if (listString == null || listString.equals("null")) {
            return new ArrayList<>();
        } else {
            // Convert the json string to an array
            Message[] messageArray = new Gson().fromJson(listString, Message[].class);

            // Convert the array to a list and return it
            return new ArrayList<>(Arrays.asList(messageArray));
        }
    }

    /**
     * After this, retrieveMessageList returns an empty list.
     */
    static void clearMessageList(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(KEY_LIST_MESSAGES, null).apply();
    }

    /**
     * Adds a message to the list and stores a new list with the added
     * message in SharedPreferences.
     */
    public static void addMessage(Context context, Message message) {
        // This is a read-modify-write with no locking, so two adds running at the same time can
        // lose one of the messages.
        List<Message> messages = retrieveMessageList(context);
        messages.add(message);
        sortAndStoreMessageList(context, messages);

        // Notify subscribers that the cached messages changed
        RxBus.getInstance().post(new MessageCacheChangedEvent());
    }

    static void storeTimestamp(Context context, long timestamp) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(KEY_TIMESTAMP, timestamp).apply();
    }

    /**
     * This returns 0 when no timestamp has been stored yet.
     */
    public static long retrieveTimestamp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(KEY_TIMESTAMP, 0);
    }

    /**
     * The message is matched by equals, so Message must define equality that survives a JSON round
     * trip. Otherwise the stored copy is never marked as seen.
     */
    static void markAsRead(Context context, Message message) {
        message.setSeen(true);
        List<Message> messageList = retrieveMessageList(context);
        for (Message messageListItem : messageList) {
            if (messageListItem.equals(message)) {
                messageListItem.setSeen(true);
            }
        }

        sortAndStoreMessageList(context, messageList);
    }

}
