/*
 * Builds a map from fixed 64-character hexadecimal strings to fixed encoded strings, which callers
 * look up by key. The map is a raw type, so values come back as Object and must be cast to String.
 */
package com.u.securekeys;

import java.util.HashMap;

/**
 * Returns the fixed table of stored key/value strings.
 */
public final class ProcessedMap {

    /**
     * A new map is made on every call, so changes a caller makes to it never reach later calls. It
     * holds fifteen entries with distinct keys, and a lookup with any other key returns null.
     */
    public static final HashMap retrieve() {
        HashMap secureMap = new HashMap();
        // Values are stored exactly as written; no decoding happens here, so any processing of
        // them is left to the caller.
        secureMap.put("823412d1eacb67956220e532959f0104603057c88704863ca38e7cd188fda812",
                "kqtYTxtBk3k2U0craj9DYIfsNRpDJNwfg3xIjcuBtLbBlxvIybHRxLI3fS5J2E/uWnLBl9WtDHbMITaYrvZd6b2W3jvbEb/bIVEcDELmts2b/cvlu59WJBZ6yeWuFmqT");
        secureMap.put("9af211329b2fc82e5efe906062c730082819b23fe8394bc435e0b1bf0458eb54",
                "KrKPHtMUvIAgQ3VeuBLVlAPS4AEOukOTGoFJr01NyLX3O3gm5B2H92WPqGKJitus8S5ItibvRKbQi3wA725Gcs==");
        secureMap.put("3c88e5bf5c57431ea9ceb57e9fa7cdf1581e6f04c3384409fe625f44561475e6",
                "dyZkL0Gnr9QK02f/lOiOvkPdz/6HyNg6bn8wLlUv2YkDCxSjGHbKFfIh8ui8aExc");
        secureMap.put("98e6efdc27db86dee18617ff4717c30a82668867c3afff93af850b8202a2d53c",
                "dyZqH6Tmm2WQ36q/tDrHacG4SWioIYfFkRdJhl7rVEptE2FNJBcaTVGIRB+Rmi9n");
        secureMap.put("a21df4d9804513d420c0810aba4341fa62df413d7c1c5b7b77cbc94f730de06e",
                "dyZnQ5Lmd1KV80s/tZnFieUoFHobp3MDmYWMqaKi9l+d1I0bhEssZVJMjX6a05ei");
        secureMap.put("47ceeb0fb3078df23d1302437bcfac25052ae7a11d5d4401b69d097c8d5e9b17",
                "dyZvV0Bwa9VT03i/fKoTghVykY/O2H42Xn05pJ+fFD3IqsnAcDEKwgEDEGw/Vr3u");
        secureMap.put("37131a15d39a75130605c0d65562ed49ec29c37778bb45fcb9a7a478494bf359",
                "dyZoF3Vdv7JT58f/uMgGtz5hgU2S0ct8EquxepljpCoj0tU0VFQRgjPLIQbowNJG");
        secureMap.put("e23560bd1ffe1fb1edb314450e1aaa3af873567caad974289be88383db7213d1",
                "dyZdC8Vaq4OS81d/jDgPtcxJGCQDs4s02PYeZ8F2bPGS5tWGWLX9glv0nHbRScYd");
        secureMap.put("9a8080849ff59fd5f341cb0467202d5474e52e072210cb4f9c6b699e417008b9",
                "dyZwR5Mya0SF51r/lHpBfo6cITAkl7WoATjI530EjIF3g3yPbAbtYzFJE79+81b1");
        secureMap.put("a01bf4a8cd80cf5cb21cb3a331efebf6302c1033e7e1f6a74942daf106a74f8d",
                "XPnRDc/Z3W7C++aQrmZwChPverK7EH6prFDK1rUN7jGVJuV5dVizu/h3V99xnxVw");
        secureMap.put("fbea938cc30a08ccbda64dba3549adfee81b2d84d341caf5a4f051b742a33bf2",
                "XPnFVi/V0L8U++eRbwRcHt8Sa8YEnPwH7ga0BBTGlA4xkDrDWO5W6HQCMTip3CHC");
        secureMap.put("77c98a4798022425cc21f7654afc252eff5e39085f19315ffd3fbce844a709af",
                "XPnWEi/X3F7P++yDuaXrEpt9exXi00+3I9SGgXPzu0ca2qZCu06voxB5mDx2jyLO");
        secureMap.put("bcf639b2ed36bdb7cc047805e5c16b7abd302a8cad2384833e0c314bd4c1aacf",
                "XPnOQo/J9Y4X++lBecVoNrQv/HXSFFRZespDagwaZD9xn87fGG+jtvQ1reU+4Ciy");
        secureMap.put("b2a58830216bd71a738aba619c4713fb2f4ad6d0f4b0af45fb825f1d521788b2",
                "XPnYTj/U2I8A++zWtfJtHfEpA/xi98C0AazPWbM4loJYTfV7FCRTGEPKZoQDMB5d");
        secureMap.put("dfc53fe120aab00f217f70e9fb9d31ac48b846c239b2d3d3ddd2b9f86cd91adc",
                "1R73NR72dOrrkn02itDkoWDFSEMr0IQLONxe6eUdXgCvN9/MZBxzZ4n2ohRVEJ8+");
        return secureMap;
    }
}
