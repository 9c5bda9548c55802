// Stand-in for the framework's notification service, which is not served: an in-VM JMS topic that hands each
// published message, synchronously, to the listener of every open subscriber whose connection is started. It
// answers only the JMS members that are called, through proxies; "SYNC;" is the framework's delivery keyword, not
// a selector, and is accepted.
package com.adventnet.j2ee.deployment.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class NotificationTopic {
    /** each subscriber's listener and its connection's started flag */
    private final List<Object[]> subscribers = new CopyOnWriteArrayList<>();

    public final Topic topic = proxy(Topic.class, (proxy, method, args) -> null);

    public final TopicConnectionFactory factory = proxy(TopicConnectionFactory.class, (proxy, method, args) -> {
        boolean[] started = { false };
        return proxy(TopicConnection.class, (connection, connectionMethod, connectionArgs) -> {
            started[0] |= connectionMethod.getName().equals("start");
            return connectionMethod.getName().equals("createTopicSession") ? proxy(TopicSession.class,
                    (session, sessionMethod, sessionArgs) -> sessionMethod.getName().equals("createSubscriber")
                            ? subscriber(started) : null) : null;
        });
    });

    private TopicSubscriber subscriber(boolean[] started) {
        Object[] subscriber = { null, started };
        subscribers.add(subscriber);
        return proxy(TopicSubscriber.class, (proxy, method, args) -> {
            if (method.getName().equals("setMessageListener")) {
                subscriber[0] = args[0];
            } else if (method.getName().equals("close")) {
                subscribers.remove(subscriber);
            }
            return null;
        });
    }

    public void publish(Message message) throws Exception {
        for (Object[] subscriber : subscribers) {
            if (subscriber[0] != null && ((boolean[]) subscriber[1])[0]) {
                ((MessageListener) subscriber[0]).onMessage(message);
            }
        }
    }

    /** a message of that type with the int properties cause and context, and the object of an ObjectMessage */
    public static Message message(Class<? extends Message> type, int cause, int context, Object object) {
        return proxy(type, (proxy, method, args) -> method.getName().equals("getObject") ? object
                : method.getName().equals("getIntProperty") ? (args[0].equals("cause") ? cause : context) : null);
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
                (proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(handler, args)
                        : handler.invoke(proxy, method, args)));
    }
}
