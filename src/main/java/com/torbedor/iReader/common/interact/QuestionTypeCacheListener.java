/*
 * Reads cached question types. The cached text is parsed as QuestionType with fastjson, and a
 * QuestionTypeResultTask is posted when the loader has a callback. The cache is accepted when the
 * parse is non-null.
 */
package com.torbedor.iReader.common.interact;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.plugin.PluginRely;

final class QuestionTypeCacheListener implements PluginRely.IPluginHttpCacheListener
{

    final FaqLoader loader;

    QuestionTypeCacheListener(FaqLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public <T> boolean isCacheAvailable(String result, Object... objects)
    {
        // Unlike FaqListCacheListener, a parse exception here is not caught and propagates to the
        // caller.
        QuestionType data = JSON.parseObject(result, QuestionType.class);
        if (loader.questionTypeCallback != null)
        {
            loader.handler.post(new QuestionTypeResultTask(this, data));
        }
        return data != null;
    }
}
