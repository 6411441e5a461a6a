#!/usr/bin/env bash
# Build step that Maven runs (exec plugin, generate-sources): unpacks each AAR's classes into
# target/classes (those only the tests bring, androidx.*, into target/test-classes), links
# src/main/res with the AARs' res through Debian's aapt into target/resources.ap_ and R.java, and
# writes the config through which Robolectric finds the app's manifest and resources.
set -euo pipefail
aars=$1 rdir=$2
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
res=(-S "$base/src/main/res")
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case $(basename "$aar") in
    androidx.*) out=$target/test-classes ;;
    *) out=$target/classes; [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
  esac
  mkdir -p "$out"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out"; fi
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$target/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.mediacompat:de.hdodenhof.circleimageview:me.relex.circleindicator:com.bumptech.glide:com.google.android.gms
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=fraud.finder.in
CONF
