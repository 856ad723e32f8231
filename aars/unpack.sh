#!/bin/sh
# Unpacks the copied AARs: each one's res/ and manifest stay in aar/<name>/ for aapt, and the
# classes of every AAR and jar are merged into android-libs.jar for the app's class path.
set -e
cd "$1"
rm -rf aar merged && mkdir -p aar merged
for f in libs/*.aar; do
  d=aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && unzip -qo "../../$f" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true)
  if [ -f "$d/classes.jar" ]; then (cd merged && unzip -qo "../$d/classes.jar"); fi
done
for f in libs/*.jar; do (cd merged && unzip -qo "../$f" -x 'META-INF/*'); done
rm -f android-libs.jar && (cd merged && zip -qr ../android-libs.jar .)
