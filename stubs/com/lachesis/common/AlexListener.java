package com.lachesis.common;

import android.os.Bundle;

/** Stand-in for the Lachesis keep-alive SDK's event listener. */
public interface AlexListener {
    void log(int behaviour, Bundle bundle);
}
