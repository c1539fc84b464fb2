/*
 * Groups marker annotations under one namespace, each used in the form StatisticTags.XxxTag. All
 * of them have source retention and no elements. The compiler therefore discards them, and they
 * change neither bytecode nor runtime behaviour; they serve only as labels that a reader sees in
 * the source.
 */
package com.ai.fly.base.statistic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The outer annotation is also source-retained and has no elements, so it can itself be applied
 * with no arguments.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatisticTags {
    @Retention(RetentionPolicy.SOURCE)
    public @interface  AliasTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  AttrTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  BeanTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  BoundTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  CaseTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  ConfigTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  DataTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  DefaultTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  EntryTag{}
    /**
     * Tags are declared in alphabetical order from AliasTag to ZoneTag, so a new tag goes in by
     * its name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface  EventTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  FieldTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  FlagTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  GlobalTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  GroupTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  HandlerTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  HookTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  IndexTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  ItemTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  JoinTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  JsonTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  KeyTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  LayerTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  MetaTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  NodeTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  OptionTag{}
    /**
     * Like every sibling, this tag has no elements, so it takes no arguments and cannot carry a
     * value such as a page name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface  PageTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  QueryTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  RouteTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  StepTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  TaskTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  UnitTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  ViewTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  WindowTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  XmlTag{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface  YieldTag{}
    /**
     * ZoneTag closes the alphabetical list. Like the others, it leaves no trace in compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface  ZoneTag{}

}
