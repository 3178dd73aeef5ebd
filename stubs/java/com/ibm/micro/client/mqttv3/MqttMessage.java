/*
 * A plain stand-in for the IBM MQTT client's message class, which no registry serves: a payload
 * holder over Eclipse Paho's MqttMessage (served, under another package), whose toString() gives
 * the payload as text.
 */
package com.ibm.micro.client.mqttv3;

public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {

    public MqttMessage(byte[] payload) {
        super(payload);
    }
}
