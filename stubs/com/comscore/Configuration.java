// Stand-in for comScore's Configuration (Android analytics 5.x API; see Analytics): holds the
// publisher configurations added to it.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();

    Configuration() {
    }

    public synchronized void addClient(PublisherConfiguration client) {
        clients.add(client);
    }
}
