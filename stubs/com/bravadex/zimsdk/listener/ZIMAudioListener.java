// Stand-in for the IM SDK's ZIMAudioListener (com.bravadex.zimsdk): audio events (the project registers none).
// Every method does nothing until overridden.
package com.bravadex.zimsdk.listener;

public class ZIMAudioListener {

}
