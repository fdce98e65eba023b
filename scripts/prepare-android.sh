#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks every AAR that Maven copied, puts their classes on the
# class paths, links the app's resources with the AARs' through Debian's aapt (the R classes and
# the resource package that Robolectric reads), and makes the certificate and hosts file through
# which tests and the start command reach the local stand-in of stubs/standin.
set -euo pipefail
target=$1 password=$2
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/standin"

res=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}/
  [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && jar xf "$file")
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  [ -d "$aar"res ] && res+=(-S "$aar"res)
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.app.rmayrink.ms
PROPS

hosts=(www.technews.example technews.example disqus.com www.sample-blog.example sample-blog.example)
printf '127.0.0.1 %s\n' localhost "${hosts[@]}" > "$target/standin/hosts"
if [ ! -f "$target/standin/standin.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$(printf 'dns:%s,' "${hosts[@]}" | sed 's/,$//')" -storetype PKCS12 \
    -keystore "$target/standin/standin.p12" -storepass "$password" -keypass "$password" 2>/dev/null
fi
