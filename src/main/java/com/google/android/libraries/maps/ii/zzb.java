/*
 * Immutable serializable value holding a string in zza and, in zzb, the epoch milliseconds of a
 * Date taken at construction. equals and hashCode both use these two fields, so instances with
 * equal strings and Dates of the same time are equal.
 */
package com.google.android.libraries.maps.ii;

import com.google.android.libraries.maps.ij.zzw;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

public final class zzb implements Serializable {
    public static final long serialVersionUID = -8514239465808977353L;
    public final Long zzb;
    public final String zza;

    public zzb(String str, Date date) {
        this.zza = str;
        // Only the millisecond value is kept, so later changes to the Date have no effect here; a
        // null date throws NullPointerException.
        this.zzb = date.getTime();
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.zza, this.zzb});
    }

    @Override
    public final String toString() {
        // Passes zza with the label tokenValue and zzb with expirationTimeMillis.
        return zzw.zza(this).zza("tokenValue", this.zza).zza("expirationTimeMillis", this.zzb).toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof zzb)) {
            return false;
        }
        zzb token = (zzb) obj;
        return Objects.equals(this.zza, token.zza) && Objects.equals(this.zzb, token.zzb);
    }
}
