#!/bin/sh
# Run by Maven in generate-sources: unpacks each AAR in target/aar, puts its classes into
# target/classes, and runs Debian's aapt over the app's resources and the AARs' for R.java
# (app and AAR packages) and target/resources.ap_, which Robolectric loads.
set -e
cd "$(dirname "$0")/.."
gen=target/generated-sources/r
mkdir -p $gen target/classes
res=""
packages=""
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $gen -F target/resources.ap_
