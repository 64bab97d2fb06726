package com.melvelia.qgtp.client.android.statistics.cache;

import android.content.Context;

import com.melvelia.qgtp.client.android.statistics.bean.Error;
import com.melvelia.qgtp.client.android.statistics.bean.Event;
import com.melvelia.qgtp.client.android.statistics.bean.Property;

import java.util.List;

/**
  * <p>
  * 缓存设计接口
  * </p>
  * <p>
  * 缓存的基本功能。
  * </p>
  */
public interface StatsCache {
    
    /**
      * <strong>在将数据保存之前一定要调用：否则无法工作!!!</strong>
      */
    void init(Context context);
    
    /**
      * 加载缓存的事件。
      */
    List<Event> loadEvents();
    
    /**
      * 将处理完毕的事件交回缓存。
      */
    void requeueEvents(List<Event> events);
    
    /**
      * 加载缓存的错误。
      */
    List<Error> loadErrors();
    
    /**
      * 将处理完毕的错误交回缓存。
      */
    void requeueErrors(List<Error> events);
    
    /**
      * 保存单条数据（保证时序）。
      *
      */
    void saveEvent(Event event);
    
    /**
      * 保存单条数据（保证时序）。
      *
      */
    void saveError(Error event);
    
    /**
      * 保存单条属性
      *
      */
    void saveProperty(Property property);
    
    /**
      * 加载缓存的属性。
      */
    List<Property> loadProperties();
    
    /**
      * 将处理完毕的属性交回缓存。
      */
    void requeueProperties(List<Property> properties);
}
