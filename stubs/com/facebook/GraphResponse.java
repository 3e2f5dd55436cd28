// Stand-in for the Facebook SDK's com.facebook.GraphResponse (sign-in and app events are outside services: not rebuilt).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
