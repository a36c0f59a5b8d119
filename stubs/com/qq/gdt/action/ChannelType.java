package com.qq.gdt.action;

/** Stand-in for the GDT action SDK's distribution channels, picked by ordinal. */
public enum ChannelType {
    CHANNEL_NATIVE,
    CHANNEL_TENCENT,
    CHANNEL_HUAWEI,
    CHANNEL_XIAOMI
}
