#!/usr/bin/env bash
# Android resource step of the Maven build (called by exec-maven-plugin in generate-sources and
# process-test-resources). It unpacks the AARs that dependency:copy-dependencies put in
# target/aars (and target/test-aars), puts their classes on the class path (target/classes,
# target/test-classes), compiles the app's res/ with each AAR's res/ through Debian's aapt into
# target/generated-sources/r (R for the app and every AAR package) and target/resources.ap_, and
# writes the test_config.properties through which Robolectric loads that apk. In main mode it
# first makes the server stand-in's certificate (see "stand-in certificate" below).
set -euo pipefail
mode=${1:-main}
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
app=$base/001_app/src/main
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of .aar files, $2 = classes folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aar/$(basename "$aar" .aar)
        rm -rf "$d"; mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}

if [ "$mode" = test ]; then
    mkdir -p "$t/test-classes/com/android/tools"
    unpack "$t/test-aars" "$t/test-classes"
    cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.torrarex.swal.tm
PROPS
    exit 0
fi

rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/generated-sources/r"
unpack "$t/aars" "$t/classes"

# The stand-in certificate: a key pair for the server stand-in (target/standin/server.p12) whose
# SAN names every host in stubs/hosts, a trust store holding its certificate (truststore.p12), both
# read through surefire's javax.net.ssl settings, and the certificate as the raw resource the app
# pins (R.raw.cert, in target/generated-res). Made again when stubs/hosts changes.
pass=${2:?store password}
store=$t/standin
if [ ! -f "$store/truststore.p12" ] || [ "$base/stubs/hosts" -nt "$store/truststore.p12" ]; then
    rm -rf "$store"; mkdir -p "$store"
    san=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$base/stubs/hosts")
    keytool -genkeypair -keystore "$store/server.p12" -storetype PKCS12 -storepass "$pass" -alias standin \
        -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=server stand-in" -ext "SAN=$san"
    keytool -exportcert -rfc -keystore "$store/server.p12" -storepass "$pass" -alias standin -file "$store/cert.crt"
    keytool -importcert -noprompt -keystore "$store/truststore.p12" -storetype PKCS12 -storepass "$pass" \
        -alias standin -file "$store/cert.crt"
fi
rm -rf "$t/generated-res"; mkdir -p "$t/generated-res/raw"
cp "$store/cert.crt" "$t/generated-res/raw/cert.crt"

res_args=(-S "$app/res" -S "$t/generated-res")
packages=()
for d in "$t"/aar/*/; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 refuses a few things that newer AARs hold: mend them in the unpacked copy.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' {} +
        find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e \
            's{(<declare-styleable\b.*?</declare-styleable>)}{ my $s = $1; $s =~ s{<attr\b[^>]*name="android:[^>]*>}{ my $a = $&; $a =~ s/\s+format="[^"]*"//; $a }ge; $s }gse' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's|"@id/|"@+id/|g' {} +
        res_args+=(-S "$d/res")
        packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$app/assets" ] && assets=(-A "$app/assets")
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
