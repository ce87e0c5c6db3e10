// Stand-in for Aliyun OSS's OSS client type: the app only declares a field of this type.
package com.alibaba.sdk.android.oss;

public interface OSS {
}
