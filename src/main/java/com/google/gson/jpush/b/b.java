/*
 * Supplies one override of a(reader) for a subclass of u. When the reader is an h, the work is
 * handed to its o() method. Otherwise the method rewrites the reader's pending peek code held in
 * field i, or throws. The static initializer decodes a four-entry string table, and the error
 * message is built from those entries plus reader details.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u
{
    @Override
    public final void a(a reader)
    {
        if (reader instanceof h)
        {
            ((h)reader).o();
        } else
        {
            int peeked = reader.i;
            // A value of 0 means no code is cached yet, so one is computed through access$1700
            // before it is tested.
            if (peeked == 0)
            {
                peeked = a.access$1700(reader);
            }
            if (peeked == 13)
            {
                reader.i = 9;
            } else
            if (peeked == 12)
            {
                reader.i = 8;
            } else
            if (peeked == 14)
            {
                reader.i = 10;
            } else
            {
                // The message interleaves table entries 2, 1, 0 and 3 with reader details, so the
                // table must be fully built before the first failing call.
                throw new IllegalStateException((new StringBuilder(messages[2])).append(reader.f()).append(messages[1]).append(a.access$1800(reader)).append(messages[0]).append(reader.u()).append(messages[3]).append(reader.q()).toString());
            }
        }
    }

    /**
     * Filled once by the static initializer and only read afterwards.
     */
    private static final String messages[];

    // Decodes the message table when the class is loaded
    static
    {
        String[] table = new String[4];
        String encoded = "";
        // Drives which slot the next decoded string fills: -1 fills slot 0, then stages 0, 1 and 2
        // fill slots 1, 2 and 3. Stage 2 publishes the table and ends the loop.
        int stage = -1;
        String[] result = table;
        int slot = 0;
        next:
        while (true)
        {
            // Each pass decodes the current encoded string in place as a char array before it is
            // stored.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index;
            int ready;
            // With more than one char, the first check passes straight to decoding; decoding
            // advances one char per turn until index reaches length.
            if (length <= 1)
            {
                index = 0;
                ready = 0;
            } else
            {
                index = 0;
                ready = 1;
            }
            while (true)
            {
                if (ready == 0)
                {
                    int position = index;
                    char[] buffer = chars;
                    while (true)
                    {
                        char ch = buffer[index];
                        int key;
                        // The XOR key cycles through five fixed values chosen by the char's
                        // position modulo 5, so positions 0 and 5 use the same key.
                        switch (position % 5)
                        {
                        case 0:
                            key = 110;
                            break;

                        case 1:
                            key = 83;
                            break;

                        case 2:
                            key = 97;
                            break;

                        case 3:
                            key = 76;
                            break;

                        default:
                            key = 115;
                            break;
                        }
                        // XOR is its own inverse, so the same key cycle both encodes and decodes.
                        buffer[index] = (char)(key ^ ch);
                        index = position + 1;
                        if (length != 0)
                        {
                            break;
                        }
                        buffer = chars;
                        position = index;
                        index = length;
                    }
                    ready = 1;
                    continue;
                }
                if (length <= index)
                {
                    // Interning makes equal table entries share one instance.
                    String value = new String(chars).intern();
                    switch (stage)
                    {
                    case 0:
                        table[slot] = value;
                        encoded = "";
                        slot = 2;
                        table = result;
                        stage = 1;
                        continue next;

                    case 1:
                        table[slot] = value;
                        slot = 3;
                        table = result;
                        encoded = "";
                        stage = 2;
                        continue next;

                    case 2:
                        table[slot] = value;
                        // The table becomes visible only after all four slots are set.
                        messages = result;
                        break next;

                    default:
                        table[slot] = value;
                        encoded = "";
                        slot = 1;
                        table = result;
                        stage = 0;
                        continue next;
                    }
                }
                ready = 0;
            }
        }
    }
}
