// Stand-in for the Hyphenate chat SDK's EMChatManager: every user's conversations in memory, per process.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    // user -> (conversation id -> conversation)
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();

    EMChatManager() {
    }

    /** Conversations are kept in memory already; nothing more to load. */
    public void loadAllConversations() {
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<>();
        }
        return new LinkedHashMap<>(conversationsOf(user));
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        return conversation(user, id, type, createIfNotExists);
    }

    /** Stores the message in the sender's conversation with the receiver and in the receiver's with the sender. */
    public synchronized void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        // Nothing is sent over a network, unlike the SDK, which hands the message to its server;
        // here the message is appended straight to both users' conversations, and only once when
        // users write to themselves.
        conversation(user, message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
        if (!user.equals(message.getTo())) {
            conversation(message.getTo(), user, EMConversation.EMConversationType.Chat, true).appendMessage(message);
        }
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = store.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            store.put(user, conversations);
        }
        return conversations;
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type,
                                        boolean createIfNotExists) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
