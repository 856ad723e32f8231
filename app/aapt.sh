#!/bin/sh
# Makes R.java for the app, its feature packages and each library package, and the resource apk
# (with the assets) that Robolectric loads through test_config.properties.
# Arguments: src/main, the unpacked AARs, the module's target folder.
set -e
main=$1 aars=$2 target=$3
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-config/com/android/tools"
packages=com.beltato.main:com.beltato.account:com.beltato.add:com.beltato.authentication:com.beltato.blog
packages=$packages:com.beltato.dictionary:com.beltato.dictionary.definition:com.beltato.search
packages=$packages:com.beltato.settings:com.beltato.termcategory:com.beltato.wordoftheday
libres=""
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  libres="$libres -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages=$packages:$p
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$main/AndroidManifest.xml" -S "$main/res" $libres \
  -A "$main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$target/resources.ap_" 2>&1 | { grep -v "nothing matches overlay" || true; }
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.beltato
PROPS
