// Stand-in for the ImagePicker library's ReturnMode: only the members this app calls.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
