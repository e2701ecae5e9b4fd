package com.huawei.neteco.appclient.smartdc.ui.support.check;

import java.util.regex.Pattern;

/**
 * Checks the server address a user types: an IPv4 address and a port number.
 */
public class IpValidator
{
    // 四段0-255的十进制数，段内不允许前导零
    private static final Pattern IPV4 = Pattern.compile(
        "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    
    /**
     * True for dotted IPv4 text such as 10.0.0.1: four numbers 0-255 without leading zeros.
     */
    public boolean isValidIp(String ip)
    {
        return IPV4.matcher(ip).matches();
    }
    
    /**
     * True for a decimal port number from 1 to 65535.
     */
    public boolean isValidPort(String port)
    {
        if (!port.matches("\\d{1,5}"))
        {
            return false;
        }
        int value = Integer.parseInt(port);
        return value >= 1 && value <= 65535;
    }
}
