#!/bin/bash
# Run by Maven before compiling: unpacks the AARs copied to target/aar, puts their classes in
# target/classes and compiles the resources with Debian's aapt into the R classes and the resource
# apk that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
cd target/aar
res=()
for aar in *.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d ../classes
    [ -f "$dir/res/values/values.xml" ] || continue
    res+=(-S "$dir/res")
    # aapt1 does not know the <id name=".."/> tag.
    sed -i 's/<id name=/<item type="id" name=/' "$dir/res/values/values.xml"
done
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml \
    -S ../../src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J ../generated-sources/r --custom-package com.soltavex.notesapp \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate \
    -F ../resources.ap_
