// Stand-in for the host app's EventConfig: how an analytics event is to be sent (its data, adapter, log file, scene, topic), made by a Builder.
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import com.alibaba.fastjson.JSONObject;

public class EventConfig
{
    public final JSONObject paramData;
    public final String logAdapter;
    public final String logPath;
    public final int scene;
    public final String topic;

    private EventConfig(Builder builder)
    {
        paramData = builder.paramData;
        logAdapter = builder.logAdapter;
        logPath = builder.logPath;
        scene = builder.scene;
        topic = builder.topic;
    }

    public static class Builder
    {
        private JSONObject paramData;
        private String logAdapter;
        private String logPath;
        private int scene;
        private String topic;

        public Builder setParamData(JSONObject paramData)
        {
            this.paramData = paramData;
            return this;
        }

        public Builder setLogAdapter(String logAdapter)
        {
            this.logAdapter = logAdapter;
            return this;
        }

        public Builder setLogPath(String logPath)
        {
            this.logPath = logPath;
            return this;
        }

        public Builder setScene(int scene)
        {
            this.scene = scene;
            return this;
        }

        public Builder setTopic(String topic)
        {
            this.topic = topic;
            return this;
        }

        public EventConfig build()
        {
            return new EventConfig(this);
        }
    }
}
