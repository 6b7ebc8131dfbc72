// Stand-in for Baidu's location SDK (no service): an empty option holder, only used as a field type.
package com.baidu.location;

public class LocationClientOption {
}
