#!/bin/sh
# Build step (run by maven-antrun-plugin with every resolved AAR as an argument): unpacks each AAR,
# puts its classes into target/classes, and links the app's and the AARs' resources with aapt in one
# call, writing the R sources and target/resources.ap_ that Robolectric loads.
set -e
gen=target/generated-sources/r
mkdir -p "$gen" target/aar target/classes
res="-S src/main/res"
packages="com.fenvabex.ovlayout:com.fenvabex.libraryvivounit"
for aar in "$@"; do
    dir="target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d target/classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -F target/resources.ap_
