package com.xiaomi.market.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Joins the tokens that HanTokenizer splits a key into, and falls back to the parent resolver when
 * there are none.
 */
class DescriptionFormatter extends DefaultStringResolver {
    final LocaleStringManager owner;
    
    DescriptionFormatter(LocaleStringManager manager)
    {
        super(manager);
        this.owner = manager;
    }
    
    @Override
    public String resolve(String key)
    {
        ArrayList entries = HanTokenizer.getInstance().get(key);
        if ((entries == null) || (entries.size() <= 0)) {
            return super.resolve(key);
        }
        StringBuilder builder = new StringBuilder();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext())
        {
            // Type 2 example: detail "abc" and label "X" give "a   bc X". Detail must be
            // non-empty, or charAt(0) throws.
            HanToken token = (HanToken)iterator.next();
            // 类型2：首字符后插入空格，再接其余部分和标签
            if (2 == token.type)
            {
              if (builder.length() > 0) {
            	  builder.append(' ');
            	  }
               builder.append(token.detail.charAt(0));
               builder.append("   ");
              if (token.detail.length() > 1) {
            	  builder.append(token.detail.substring(1));
            	  }
               builder.append(' ');
               builder.append(token.label);
            }
           else
            {
              if (builder.length() > 0) {
            	  builder.append(' ');
            	  }
               builder.append(token.label);
            }
        } 
        return builder.toString();
    }
 }
