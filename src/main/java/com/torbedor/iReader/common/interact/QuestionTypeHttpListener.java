/*
 * Routes network events for question types. Type 5 posts a QuestionTypeParseTask with the raw
 * result, type 0 posts a QuestionTypeFailTask, and every other type is ignored. Nothing is posted
 * when the loader has no callback. The parse task keeps only the callback, so the loader's stored
 * questionType is not updated by this path.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.plugin.PluginRely;

final class QuestionTypeHttpListener implements PluginRely.IPluginHttpListener
{

    final FaqLoader loader;

    QuestionTypeHttpListener(FaqLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public <T> void onHttpEvent(int type, Object result, Object... objects)
    {
        switch (type)
        {
            case 5:
                // 成功
                if (loader.questionTypeCallback != null)
                {
                    // Parsing runs on the handler's thread, and the network result is passed with
                    // fromCache set to false.
                    loader.handler.post(new QuestionTypeParseTask(loader, result, loader.questionTypeCallback, false));
                }
                break;
            case 0:
                // 失败
                if (loader.questionTypeCallback != null)
                {
                    loader.handler.post(new QuestionTypeFailTask(this));
                }
                break;
            default:
                break;
        }
    }
}
